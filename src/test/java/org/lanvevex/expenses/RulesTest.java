/*
 * Unit tests that need no screens: they build Expense objects directly, run Brain.calculate, and
 * check BalanceSheet and getPOVBalances, then send expenses through EncodingManager's string form
 * and back. BalanceSheet keys read "debtor%-%creditor", as the netting cases show, with amounts
 * always positive. The helpers here only assemble inputs, and every assertion reads the results.
 */
package org.lanvevex.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

/** The rules the jobs rest on: netting debts, and the expense encoding kept in the database. */
public class RulesTest {

    /**
     * Takes name/share pairs in turn; amount starts at 0 and sums the shares, so the payer's own
     * share counts toward the total. Shares may be ints or doubles, hence Number.
     */
    private static Expense expense(String payer, Object... sharesByName) {
        Expense e = new Expense(7, "Lunch", "", payer, 0);
        for (int i = 0; i < sharesByName.length; i += 2) {
            e.addParticipant((String) sharesByName[i], ((Number) sharesByName[i + 1]).doubleValue());
            e.amount += ((Number) sharesByName[i + 1]).doubleValue();
        }
        return e;
    }

    /**
     * Adds every expense before a single calculate(), so BalanceSheet reflects all of them netted
     * together.
     */
    private static Brain brain(Expense... expenses) {
        Brain brain = new Brain();
        for (Expense e : expenses) brain.expenseList.add(e);
        brain.calculate();
        return brain;
    }

    @Test
    public void nettingKeepsOneDirectionPerPair() {
        // a owes b 50 and b owes a 30, which nets to a owing b 20 under "a%-%b".
        assertEquals(20.0, brain(expense("b", "a", 50), expense("a", "b", 30)).BalanceSheet.get("a%-%b"), 0.001);

        // a owes b 50 and b owes a 80, which nets to b owing a 30; a size of 1 shows the "a%-%b"
        // key is dropped rather than kept at zero or negative.
        Brain flipped = brain(expense("b", "a", 50), expense("a", "b", 80));
        assertEquals(1, flipped.BalanceSheet.size());
        assertEquals(30.0, flipped.BalanceSheet.get("b%-%a"), 0.001);

        // Equal debts both ways cancel and leave no entry at all.
        assertTrue(brain(expense("b", "a", 50), expense("a", "b", 50)).BalanceSheet.isEmpty());
        // A payer's own share is no debt.
        Brain own = brain(expense("a", "a", 40, "b", 60));
        // Of the 100 total, a's own 40 is skipped and only b's 60 becomes a debt.
        assertEquals(1, own.BalanceSheet.size());
        assertEquals(60.0, own.BalanceSheet.get("b%-%a"), 0.001);
    }

    @Test
    public void pointOfViewGivesDebtorNegativeAmountsSortedBySize() {
        // a owes "me" 10 (+10), and "me" owes b 70 (−70); entries are ordered by size regardless
        // of sign, so 70 comes before 10.
        List<Brain.BalanceEntry> mine = brain(expense("me", "a", 10), expense("b", "me", 70)).getPOVBalances("me");
        assertEquals("b", mine.get(0).otherUser);
        assertEquals(-70.0, mine.get(0).amount, 0.001);
        assertEquals("a", mine.get(1).otherUser);
        assertEquals(10.0, mine.get(1).amount, 0.001);
    }

    @Test
    public void encodingRoundTrips() {
        Expense decoded = EncodingManager.deserializeExpense(
                EncodingManager.serializeExpense(expense("me", "me", 12.5, "a b", 7.25)));
        assertEquals("Lunch", decoded.name);
        assertEquals("me", decoded.payer);
        assertEquals(19.75, decoded.amount, 0.001);
        assertEquals(7, decoded.expenseStamp);
        assertEquals(2, decoded.participants.size());
        assertEquals(7.25, decoded.participants.get("a b"), 0.001);

        // An expense with no shares decodes to an empty participant map, not null.
        assertTrue(EncodingManager.deserializeExpense(
                EncodingManager.serializeExpense(expense("me"))).participants.isEmpty());
    }

    @Test
    public void encodingSkipsBrokenSharesAndRefusesTooFewFields() {
        // The string is built by hand: name, payer, amount, stamp, then shares. "a+x" has a
        // non-numeric amount and "b" has none, so both are skipped and only c's 30.0 is kept.
        String f = EncodingManager.FIELD_SEP;
        String p = EncodingManager.PART_SEP;
        Expense decoded = EncodingManager.deserializeExpense(
                "Taxi" + f + "me" + f + "30.0" + f + "9" + f + "a+x" + p + "b" + p + "c+30.0");
        assertEquals(1, decoded.participants.size());
        assertEquals(30.0, decoded.participants.get("c"), 0.001);

        // Three fields with no stamp, or an empty string, give null rather than a partial expense.
        assertNull(EncodingManager.deserializeExpense("Taxi" + f + "me" + f + "30.0"));
        assertNull(EncodingManager.deserializeExpense(""));
    }
}
