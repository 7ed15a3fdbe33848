/*
 * Orders transaction row keys by the number after the first asterisk, largest first. Comparing
 * "a*5" with "b*9" calls Long.compare(9, 5), so "b*9" sorts ahead.
 */
package za.co.rallator.smartrica.activity;

import java.util.Comparator;

final class TransactionRowComparator
    implements Comparator
{

    @Override
    public final int compare(Object first, Object second)
    {
        String firstKey = (String)first;
        String secondKey = (String)second;
        // With no asterisk, indexOf gives -1 and the whole key must parse as a number.
        long firstNumber = Long.valueOf(firstKey.substring(1 + firstKey.indexOf("*")));
        long secondNumber = Long.valueOf(secondKey.substring(1 + secondKey.indexOf("*")));
        return Long.compare(secondNumber, firstNumber);
    }

    final TransactionsActivity activity;

    TransactionRowComparator(TransactionsActivity transactionsActivity)
    {
        activity = transactionsActivity;
    }
}
