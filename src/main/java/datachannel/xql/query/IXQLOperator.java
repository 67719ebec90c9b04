package datachannel.xql.query;

public interface IXQLOperator
{
        /**
         * 0 stays reserved for an invalid operator; the Condition switch has no case for it.
         */
        static final int INVALID_OPERATOR       = 0;

        // case sensitive operators
        static final int EQ         = 1;
        static final int GE         = 2;
        static final int GT         = 3;
        static final int LE         = 4;
        static final int LT         = 5;
        // non-equal operators
        static final int NE         = 6;

        // marks the start of the case insensitive operators
        static final int CASE_INSENSITIVE = 7;

        // case insensitive operators
        static final int IEQ         = 8;
        /**
         * Each case-insensitive code is its case-sensitive counterpart plus CASE_INSENSITIVE, e.g.
         * IEQ 8 = EQ 1 + 7, INE 13 = NE 6 + 7.
         */
        static final int IGE         = 9;
        static final int IGT         = 10;
        static final int ILE         = 11;
        static final int ILT         = 12;
        static final int INE         = 13;
}
