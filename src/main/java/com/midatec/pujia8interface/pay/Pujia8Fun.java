package com.midatec.pujia8interface.pay;

/**
 * One-string callback; PayMessageUnity's hooks, such as movie, price and restore, have this type.
 */
public interface Pujia8Fun {
	void fun(String value);
}
