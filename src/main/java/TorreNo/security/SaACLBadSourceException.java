/*
 * Signals a bad configured data source for one kind of provider, identified by one of four type
 * constants, and adds a matching suffix to the message text.
 */
package TorreNo.security;

/**
 * Exception for when a SaACLProvider finds a problem with the source defined in
 * the configuration file. Contains an integer for the type of provider.
 */
public class SaACLBadSourceException extends SaACLException {
    /** Group provider */
    public static final int GROUP = 0;

    /** Role provider */
    public static final int ROLE = 1;

    /** Project provider */
    public static final int PROJECT = 2;

    /** Simulation provider */
    public static final int SIM = 3;

    private static final String GROUP_STR = ": Bad data source for group";

    private static final String ROLE_STR = ": Bad data source for role";

    private static final String PROJECT_STR = ": Bad data source for project";

    private static final String SIM_STR = ": Bad data source for sim";

    /**
     * One of GROUP, ROLE, PROJECT or SIM, though the constructor accepts any int.
     */
    private int m_type;

    public SaACLBadSourceException(int type) {
        m_type = type;
    }

    public String toString() {
        // Appends the suffix for the stored type to the inherited text, and an unknown type gets
        // the inherited text alone. Example: ROLE yields the base text followed by ": Bad data
        // source for role".
        switch (m_type) {
            case GROUP:
                return new StringBuffer().append(super.toString()).append(GROUP_STR).toString();
            case ROLE:
                return new StringBuffer().append(super.toString()).append(ROLE_STR).toString();
            case PROJECT:
                return new StringBuffer().append(super.toString()).append(PROJECT_STR).toString();
            case SIM:
                return new StringBuffer().append(super.toString()).append(SIM_STR).toString();
            default:
                return super.toString();
        }
    }
}
