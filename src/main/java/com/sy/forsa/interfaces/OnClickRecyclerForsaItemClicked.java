/*
 * One-method callback that passes a Forsa model to the class implementing it.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.Forsa;

public interface OnClickRecyclerForsaItemClicked {
    void getForsaItemClicked(Forsa forsa);
}
