/*
 * Wraps the notification code that a SaJavaRowSet passes to observers. SaPopComp.update switches
 * on it.
 */
package Sa;

public class SaNotifyRowSet {

    /**
     * Package-private and read directly by SaPopComp.update.
     */
    int ncode;

    public SaNotifyRowSet(int kind) {
        ncode = kind;
    }
}
