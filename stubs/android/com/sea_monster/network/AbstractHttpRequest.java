/* Stand-in for the sea_monster network library's AbstractHttpRequest: the app uses it only as a type; it sends nothing. */
package com.sea_monster.network;

public abstract class AbstractHttpRequest<T> {
}
