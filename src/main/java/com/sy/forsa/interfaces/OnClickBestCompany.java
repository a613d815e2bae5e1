/*
 * One-method callback that passes a BestCompany model to its implementer.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.BestCompany;

public interface OnClickBestCompany {
    void bestCompanyClicked(BestCompany model);
}
