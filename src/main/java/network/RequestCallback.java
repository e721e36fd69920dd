package network;

/**
 * The answer of a WKBaseModel request. A failure arrives at onError, which hands it to onFailure;
 * callers override either name.
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(T result);

    public void onError(int code, String msg) {
        onFailure(code, msg);
    }

    public void onFailure(int code, String msg) {
    }
}
