/*
 * One-method callback that passes a ForsaReferralProgram model to the class implementing it.
 */
package com.sy.forsa.interfaces;

import com.sy.forsa.models.ForsaReferralProgram;

public interface OnClickRecyclerReferralItemClicked {
    void referralItemClicked(ForsaReferralProgram forsaReferralProgram);
}
