/*
 * Serializable holder for one trip: its name, description, creator, date strings, id, participant
 * names and expenses. The constructor creates both lists and puts the creator into participants,
 * so a newly built trip starts with the creator as its only participant.
 */
package org.lanvevex.expenses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Trip implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Name;
    public String Description;
    public String Creator;
    public String startDate;
    public String endDate;

    public String tripID;

    public List<String> participants;
    public List<Expense> expenses;

    public Trip(String tripName, String tripDescription, String tripCreator) {
        this.Name = tripName;
        this.Description = tripDescription;
        this.Creator = tripCreator;

        this.participants = new ArrayList<>();
        this.expenses = new ArrayList<>();

        participants.add(tripCreator);
    }
}
