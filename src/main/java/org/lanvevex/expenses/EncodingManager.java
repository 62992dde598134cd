package org.lanvevex.expenses;

import java.util.Map;

public class EncodingManager {

    public static final String FIELD_SEP = "\uE335";
    public static final String PART_SEP = "\uE334";

    // Converts Expense Object -> String
    public static String serializeExpense(Expense exp) {
        // Layout is name, payer, amount, stamp, then participants, separated by FIELD_SEP. Pairs
        // are "name+amount" joined by PART_SEP. The description is not written.
        StringBuilder sb = new StringBuilder();
        
        // Name | Payer | Amount | Stamp | Participants
        sb.append(exp.name).append(FIELD_SEP);
        sb.append(exp.payer).append(FIELD_SEP);
        sb.append(exp.amount).append(FIELD_SEP);
        sb.append(exp.expenseStamp).append(FIELD_SEP);

        // Participants: name+amt pairs separated by PART_SEP
        boolean first = true;
        for (Map.Entry<String, Double> entry : exp.participants.entrySet()) {
            if (!first) sb.append(PART_SEP);
            sb.append(entry.getKey()).append("+").append(entry.getValue());
            first = false;
        }
        
        return sb.toString();
    }

    // Converts String -> Expense Object
    public static Expense deserializeExpense(String encodedString) {
        if (encodedString == null || encodedString.isEmpty()) return null;

        // split drops trailing empty strings, so an expense with no participants gives exactly 4
        // parts.
        String[] parts = encodedString.split(FIELD_SEP);
        if (parts.length < 4) return null;

        String name = parts[0];
        String payer = parts[1];
        // Malformed amount or stamp fields throw NumberFormatException here. Only participant
        // amounts are caught below.
        double amt = Double.parseDouble(parts[2]);
        long stmp = Long.parseLong(parts[3]);
        
        // Description comes back empty because it is never encoded.
        Expense exp = new Expense(stmp, name, "", payer, amt);

        // Participants field is optional
        if (parts.length > 4) {
            String participantsRaw = parts[4];
            String[] pairs = participantsRaw.split(PART_SEP);

            for (String pair : pairs) {
                // Only the last "+" splits, since a name may hold one and an amount never does.
                String[] kv = pair.split("\\+(?=[^+]*$)");
                // Pairs that do not split into exactly a name and an amount are skipped.
                if (kv.length == 2) {
                    try {
                        exp.addParticipant(kv[0], Double.parseDouble(kv[1]));
                    } catch (NumberFormatException e) {
                        // Skip broken numbers
                    }
                }
            }
        }

        return exp;
    }

}
