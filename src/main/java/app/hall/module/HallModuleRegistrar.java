/*
 * Wires the hall module into the chat framework. It registers batch handlers, the hall event
 * message type with its provider, and named endpoint methods that other modules call with a typed
 * argument. View endpoints build and start a panel or controller when given the matching holder
 * type, and return null otherwise. Navigation endpoints start an activity. Two sorted entries add
 * finance and guild-certification items to the personal centre, and the latter loads its label
 * asynchronously through CertificationsCallback. The lambdas keep the context passed to register
 * and use it on later invocations.
 */
package app.hall.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chat.base.endpoint.entity.ActionItem;
import com.chat.base.endpoint.entity.ChatLayout;
import com.chat.base.endpoint.entity.ContainerHolder;
import com.chat.base.endpoint.entity.SectionViews;
import com.chat.hall.message.HallEventContent;
import com.chat.hall.message.HallMessageProvider;
import com.chat.hall.service.HallBatchController;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.HallUidResolver;
import com.chat.hall.ui.GroupSettingsPanel;
import com.chat.hall.ui.GroupStatsPanel;
import com.chat.hall.ui.GuildCertificationActivity;
import com.chat.hall.ui.HallBenefitRulesActivity;
import com.chat.hall.ui.HallChatRuntimeController;
import com.chat.hall.ui.HallFinanceOverviewActivity;
import com.chat.hall.ui.HallFinancePage;
import app.chat.ui.MessageRegistry;
import endpoint.EndpointManager;
import com.beldalin.wukongim.WKIM;

public class HallModuleRegistrar {
    /**
     * Returns the single shared instance that the holder class creates on first access.
     */
    public static HallModuleRegistrar getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Private so that only SingletonHolder can create the instance.
     */
    private HallModuleRegistrar() {
    }

    public void register(Context context) {
        new HallBatchController().registerHandlers();

        // Registering the content class with WKIM lets messages of this type be decoded, and the
        // provider registered under CONTENT_TYPE is then used to display them.
        WKIM.getInstance().getMsgManager().registerContentMsg(HallEventContent.class);
        MessageRegistry.getInstance().registerProvider(HallEventContent.CONTENT_TYPE, new HallMessageProvider());

        // Looks up cached host uids keyed by the string argument; a non-string argument yields
        // null.
        EndpointManager.getInstance().registerMethod("hall_chat_host_uids", args -> {
            if (args instanceof String) {
                return HallUidResolver.getCachedHostUids((String) args);
            }
            return null;
        });

        // Each view endpoint returns null when the argument is not the expected holder type, so
        // callers must check the result before using the returned object.
        EndpointManager.getInstance().registerMethod("hall_group_setting_view", args -> {
            if (args instanceof SectionViews) {
                GroupSettingsPanel panel = new GroupSettingsPanel((SectionViews) args);
                panel.attachViews();
                return panel;
            } else {
                return null;
            }
        });

        EndpointManager.getInstance().registerMethod("hall_chat_runtime_view", args -> {
            if (args instanceof ChatLayout) {
                HallChatRuntimeController controller = new HallChatRuntimeController((ChatLayout) args);
                controller.init();
                return controller;
            } else {
                return null;
            }
        });

        EndpointManager.getInstance().registerMethod("hall_data_center_view", args -> {
            if (args instanceof ContainerHolder) {
                GroupStatsPanel panel = new GroupStatsPanel((ContainerHolder) args);
                panel.show2();
                return panel;
            } else {
                return null;
            }
        });

        EndpointManager.getInstance().registerMethod("hall_finance_center_view", args -> {
            if (args instanceof ContainerHolder) {
                HallFinancePage page = new HallFinancePage((ContainerHolder) args);
                page.attach();
                return page;
            } else {
                return null;
            }
        });

        EndpointManager.getInstance().registerMethod("hall_finance_overview", args -> {
            // Prefers a Context passed by the caller and otherwise falls back to the context
            // captured when register was called.
            Context ctx = context;
            if (args instanceof Context) {
                ctx = (Context) args;
            }
            Intent intent = HallFinanceOverviewActivity.createIntent(ctx);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an Activity, such as an application context.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        });


        // Uses the same context fallback and new-task rule as the finance overview endpoint.
        EndpointManager.getInstance().registerMethod("hall_benefit_rules", args -> {
            Context ctx = context;
            if (args instanceof Context) {
                ctx = (Context) args;
            }
            Intent intent = HallBenefitRulesActivity.newIntent(ctx);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        });

        // Final copy captured by the sorted-item lambdas, which run long after register returns.
        final Context fContext = context;
        // The finance centre (its title button opens the benefit rules) is entered from the
        // personal tab, next to the guild certification.
        EndpointManager.getInstance().registerSortedMethod("hall_finance_overview", "personal_center", 610, args ->
                new ActionItem("hall_finance_overview", HallIconIds.financeOverviewIcon,
                        fContext.getString(ResIdConstants.financeOverviewTitle),
                        () -> EndpointManager.getInstance().invoke("hall_finance_overview", fContext)));
        // The sort values 600 here and 610 for the finance item fix the order of the two entries
        // within the personal_center list.
        EndpointManager.getInstance().registerSortedMethod("hall_guild_certification", "personal_center", 600, args -> {
            return new ActionItem(
                    "hall_guild_certification",
                    HallIconIds.guildCertificationIcon,
                    fContext.getString(ResIdConstants.guildCertificationTitle),
                    () -> {
                        Intent intent = GuildCertificationActivity.createIntent(fContext);
                        // The flag is always added because fContext is the registration context,
                        // which need not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fContext.startActivity(intent);
                    }).withHandler(callback -> {
                        // 获取当前用户的认证，动态更新标签
                        new HallDataModel().getGuildCertifications(new CertificationsCallback(this, callback));
                    });
        });
    }

    /**
     * The JVM initialises this nested class only when getInstance first touches it, so the
     * instance is created lazily and exactly once without explicit locking.
     */
    private abstract static class SingletonHolder {
        private static final HallModuleRegistrar instance = new HallModuleRegistrar();

        private static HallModuleRegistrar getInstance() {
            return instance;
        }
    }
}
