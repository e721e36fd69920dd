/*
 * Declares the operations a chat page offers to other components, so they can read and edit its
 * draft input, reach its message list and adapter, add, update or remove messages, send content
 * and show hints or errors without depending on the page class itself.
 */
package app.entity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.msg.ChatAdapter;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.msgmodel.WKMessageContent;

/**
 * Operations a chat page exposes to other components.
 */
public interface ChatPageActions {

    void setDraftText(String text, boolean highlight);
    WKMsg getSelectedMessage();
    void clearInput();
    void hideKeyboard();
    void showMention(String desc);

    View getMessageList();
    ChatAdapter getChatAdapter();
    boolean isListAtBottom();
    void reloadMessages();

    void setRecording(boolean recording);
    WKChannel getChannel();

    void addMessage(WKMsg msg);
    void scrollToBottom();
    void showError(String msg);
    void refresh();

    void removeMessage(WKMsg msg);
    void showHint(String description);
    AppCompatActivity getActionBarHolder();

    void sendContent(WKMessageContent content);
    void updateMessageAt(WKMsg selectedMsg, int adapterPosition);
    void dismissPanel();
}
