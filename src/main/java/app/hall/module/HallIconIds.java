package app.hall.module;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class HallIconIds {
    public static final int guildCertificationIcon = R.drawable.guild_certification_icon;
    public static final int financeOverviewIcon = R.drawable.finance_overview_icon;

    private HallIconIds() {
    }
}
