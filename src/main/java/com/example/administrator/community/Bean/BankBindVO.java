/*
 * Holds msg and success strings and one result object with bank card fields and an alipay field.
 */
package com.example.administrator.community.Bean;

public class BankBindVO {
    public String msg;
    public String success;

    public class BankBindMessage {
        public String alipay;
        public String bankAddress;
        public String bankCardNumber;
        public String bankCardUserName;
        public String bankName;
    }

    public BankBindMessage result;
}
