/*
 * Holds an immutable code and message for IAction. The one-argument constructor gives an empty
 * message, so message() is non-null unless null is passed explicitly.
 */
package cn.jalvonex.youziweather.contract.model.action;

/**
 * An action with its code and message.
 */
public abstract class AbsAction implements IAction {
    private final int code;
    private final String message;

    public AbsAction(int code) {
        this(code, "");
    }

    public AbsAction(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }
}
