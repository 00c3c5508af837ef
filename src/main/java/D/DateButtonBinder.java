package D;

/**
 * The shrunk string helper that EnablePinActivity calls; apart from app.callbacks.DateButtonBinder
 * (the date button binder of the forms), whose name it shares.
 */
public final class DateButtonBinder {

    /** Returns input with the digit appended, built in the given builder. */
    public static String appendToInput(int digit, String input, StringBuilder builder) {
        builder.append(input);
        builder.append(digit);
        return builder.toString();
    }
}
