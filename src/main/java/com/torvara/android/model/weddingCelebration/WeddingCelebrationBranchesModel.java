package com.torvara.android.model.weddingCelebration;

import com.torvara.android.model.wedding.WeddingBizBranch;

/**
 * A planner's branch: its name and address, as a wedding merchant's branch carries them.
 */
public class WeddingCelebrationBranchesModel extends WeddingBizBranch {

    private static final long serialVersionUID = 1L;
}
