/* Stand-in for the sea_monster library's BaseException: the failure of one of its requests (used only as a type). */
package com.sea_monster.exception;

public class BaseException extends Exception {
}
