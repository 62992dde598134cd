/*
 * Records a transfer between two chosen members of the current trip. sender starts as the
 * signed-in user and recipient as none. Each button opens UserSelectorActivity for a single choice
 * under its own request code, and onActivityResult stores the returned user in the field that code
 * names and refreshes both labels. Confirming checks, in order, that an amount was typed, a
 * recipient chosen, the two differ and the amount parses. It then hands the expense to
 * Brain.addExpense and closes.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;

/**
 * Records money given by one member to another, as SettleUpActivity records a settlement: an
 * expense paid by the sender with the recipient as its only participant.
 */
public class MoneyTransferActivity extends AppCompatActivity {

    /**
     * Separate codes tell onActivityResult which button's pick came back.
     */
    private static final int REQ_SENDER = 1;
    private static final int REQ_RECIPIENT = 2;

    private Button btnSender, btnRecipient;
    private String sender;
    private String recipient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        if (Heart.currentTrip == null) {
            finish();
            return;
        }

        sender = Heart.userID;
        btnSender = findViewById(R.id.btnSender);
        btnRecipient = findViewById(R.id.btnRecipient);
        EditText etAmount = findViewById(R.id.etAmount);
        // Needs both buttons and sender assigned first, since it reads them.
        updateUI();

        // The lambdas read the fields at click time, so the picker opens with the latest choice
        // preselected.
        btnSender.setOnClickListener(v -> pickUser(sender, REQ_SENDER));
        btnRecipient.setOnClickListener(v -> pickUser(recipient, REQ_RECIPIENT));

        findViewById(R.id.btnConfirmTransfer).setOnClickListener(v -> {
            String amtStr = etAmount.getText().toString().trim();
            if (amtStr.isEmpty()) {
                Toast.makeText(this, "Please enter an amount", Toast.LENGTH_SHORT).show();
                return;
            }
            if (recipient == null) {
                Toast.makeText(this, "Please select a recipient", Toast.LENGTH_SHORT).show();
                return;
            }
            if (recipient.equals(sender)) {
                Toast.makeText(this, "Sender and recipient must differ", Toast.LENGTH_SHORT).show();
                return;
            }
            double amount;
            try {
                // Text such as "." that is not a number stops here with a toast.
                amount = Double.parseDouble(amtStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                return;
            }
            // The current time serves as the expense's stamp, and the title reads, for example,
            // "Transfer to alice".
            Expense transfer = new Expense(System.currentTimeMillis(),
                    "Transfer to " + recipient, "Money Transfer", sender, amount);
            // The recipient is the sole participant and owes the full amount, so the sender is
            // credited that amount. If you owe alice 200 and send her 200, alice's 200 share of
            // your payment cancels the debt.
            transfer.addParticipant(recipient, amount);
            new Brain().addExpense(this, transfer);
            finish();
        });
    }

    private void pickUser(String current, int requestCode) {
        Intent intent = new Intent(this, UserSelectorActivity.class);
        intent.putExtra("multi_select", false);
        intent.putExtra("show_balances", true);
        ArrayList<String> initial = new ArrayList<>();
        if (current != null) initial.add(current);
        intent.putStringArrayListExtra("initial_selection", initial);
        startActivityForResult(intent, requestCode);
    }

    private void updateUI() {
        btnSender.setText(sender.equals(Heart.userID) ? "you" : sender);
        btnRecipient.setText(recipient == null ? "Select"
                : recipient.equals(Heart.userID) ? "you" : recipient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both choices unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQ_SENDER) {
                sender = data.getStringExtra("selected_user");
            } else if (requestCode == REQ_RECIPIENT) {
                recipient = data.getStringExtra("selected_user");
            }
            updateUI();
        }
    }
}
