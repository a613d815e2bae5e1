/*
 * One-method callback that hands a Forsa model to its implementer through getDeleteClicked.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.Forsa;

public interface OnClickRecyclerItemDeleteButton {
    void getDeleteClicked(Forsa forsa);
}
