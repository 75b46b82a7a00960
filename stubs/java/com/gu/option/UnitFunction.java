// Stand-in for com.gu:option's UnitFunction (see Option.java): an action on a present value.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
