/*
 * Registers a chat-function entry sorted at 80. Its handler lists every message of the
 * file-content type from the IM SDK in a dialog. When the user confirms with send, each listed
 * entry marked pending is sent through the chat page.
 */
package com.chat.file;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKMsg;
import com.chat.base.endpoint.entity.ChannelRequest;
import com.telsatix.jusheng.R;

import app.entity.ChatPageActions;
import app.resources.StringIds;
import endpoint.EndpointManager;
import wkfile.msgitem.FileContent;

/**
 * The file module: the chat's more-panel item "chooseFile" lists the file messages the IM SDK
 * holds (FileListAdapter, one checked at a time) and sends the checked one to the chat.
 */
public final class FileModule {
    private FileModule() {
    }

    public static void init(Context context) {
        // The factory ignores its parameter and builds a fresh request whose action is chooseFile.
        EndpointManager.getInstance().registerSortedMethod("chooseFile", "chat_function", 80, param ->
                new ChannelRequest("chooseFile", 0, "", FileModule::chooseFile));
    }

    private static void chooseFile(ChatPageActions page) {
        // The action bar holder serves as the Context for the list and the dialog.
        Context context = page.getActionBarHolder();
        FileListAdapter adapter = new FileListAdapter();
        // The message type comes from a new FileContent instance.
        for (WKMsg msg : WKIM.getInstance().getMsgManager().getMessagesWithType(new FileContent().type)) {
            adapter.addData(new MessageHolder(msg));
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        new AlertDialog.Builder(context)
                .setTitle(StringIds.chooseFileLabel)
                .setView(list)
                .setPositiveButton(R.string.chat_send, (dialog, which) -> {
                    // The send button walks all entries and sends every one whose pending flag is
                    // set; if none is set, it sends nothing.
                    for (MessageHolder holder : adapter.getData()) {
                        if (holder.pending) page.sendContent(holder.message.baseContentMsgModel);
                    }
                })
                .show();
    }
}
