/*
 * Defers a call to the static _lambda$onResponse$0 of CreateEduCallback. The constructor captures
 * a callback, a Context and eleven strings. Notify, the RefreshTokenListner hook, later passes all
 * of them to that helper in the same order. Construction only stores the values; nothing runs
 * until Notify is called.
 */
package com.sy.forsa.repositories;

import android.content.Context;

import com.sy.forsa.api.RefreshTokenListner;

public final class EmployeeEducationRefreshListener implements RefreshTokenListner {
    private final EmployeeEducationRepository.CreateEduCallback callback;
    private final Context context;
    /**
     * value1 through value11 keep constructor order and are forwarded by position, so their order
     * must match the helper's parameter list.
     */
    private final String value1;
    private final String value2;
    private final String value3;
    private final String value4;
    private final String value5;
    private final String value6;
    private final String value7;
    private final String value8;
    private final String value9;
    private final String value10;
    private final String value11;

    public EmployeeEducationRefreshListener(EmployeeEducationRepository.CreateEduCallback callback, Context context, String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, String value11) {
        this.callback = callback;
        this.context = context;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
        this.value9 = value9;
        this.value10 = value10;
        this.value11 = value11;
    }

    @Override
    public final void Notify() {
        // Each call forwards the same captured values again.
        EmployeeEducationRepository.CreateEduCallback._lambda$onResponse$0(callback, context, value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11);
    }
}
