package com.chat.moments.utils;

/**
 * The comment input's text and the send in progress. Only one send runs at a time, and only the
 * result of that send (matched by id) ends it.
 */
public class CommentSendState {

    public static class Request {
        public final String content;
        public final long id;

        Request(String content, long id) {
            this.content = content;
            this.id = id;
        }
    }

    private String content = "";
    private Request sending;
    private long nextId;

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getContent() {
        return content;
    }

    /** Null while a send runs or when the trimmed text is empty. */
    public Request startSend() {
        if (sending != null || content.trim().isEmpty()) {
            return null;
        }
        sending = new Request(content, ++nextId);
        return sending;
    }

    /** False for a result that does not belong to the running send. */
    public boolean finishSend(long id, boolean success) {
        if (sending == null || sending.id != id) {
            return false;
        }
        sending = null;
        return true;
    }

    public boolean isSending() {
        return sending != null;
    }
}
