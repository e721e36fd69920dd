/*
 * Turns each HallThanks.Member into whatever ThanksController.groupLabelOf returns for it, so
 * member lookups fit any Function parameter.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallThanks;


import java.util.function.Function;

public final class MemberMapper implements Function {
    public final ThanksController controller;

    public MemberMapper(ThanksController controller) {
        this.controller = controller;
    }



    @Override
    public final Object apply(Object member) {
        // The cast fails for any value that is not a member.
        return ThanksController.groupLabelOf(this.controller, (HallThanks.Member) member);
    }
}
