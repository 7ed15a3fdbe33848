package za.co.rallator.smartrica.activity;

import java.util.Comparator;

/**
 * Orders row keys by the number after the first "*", largest first. For example, "a*7" sorts
 * before "b*3".
 */
final class TransactionRowComparator
    implements Comparator
{

    @Override
    public final int compare(Object obj, Object obj1)
    {
        String s = (String)obj;
        String s1 = (String)obj1;
        // A key with no "*" is parsed whole, because indexOf gives -1 and substring(0) returns the
        // full string.
        long i = Long.valueOf(s.substring(1 + s.indexOf("*"))).longValue();
        long j = Long.valueOf(s1.substring(1 + s1.indexOf("*"))).longValue();
        return Long.compare(j, i);
    }

    final TransactionsActivity activity;

    TransactionRowComparator(TransactionsActivity transactionsActivity)
    {
        super();
        activity = transactionsActivity;
    }
}
