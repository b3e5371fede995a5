/*
 * Loads State records from a raw CSV resource into an in-memory list and answers lookups against
 * it. init must run before the lookups. Each lookup scans the list in order, compares
 * case-insensitively and returns the first match, or null when nothing matches, including for a
 * null argument.
 */
package com.pribevel.sdk.common;

import android.content.Context;
import android.util.Log;

import com.pribevel.sdk.model.State;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StatesRepository {
    private static final String TAG = "ConfigurationService";
    private Context context;
    private List<State> states = new ArrayList<>();

    public StatesRepository(Context context) {
        this.context = context;
    }


    /**
     * Initializes from a raw CSV resource file.
     *
     * @param id the raw id
     * @return true, if successful
     */
    public boolean init(int id) {
        // Clearing first means a second init replaces the list rather than appending to it; after
        // a failed read the list keeps whatever rows were added before the failure.
        states.clear();
        try {
            BufferedReader bufStream = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(id)));
            try {
                String physicalRecord = null;
                while ((physicalRecord = bufStream.readLine()) != null) {
                    // The first two comma-separated fields become the State; a line without a
                    // comma throws ArrayIndexOutOfBoundsException, which the catch below turns
                    // into a false result.
                    String[] fields = physicalRecord.split(",");
                    states.add(new State(fields[0], fields[1]));
                }
                return true;
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                return false;
            } finally {
                try {
                    bufStream.close();
                } catch (Exception closeEx) {
                    Log.e(TAG, closeEx.getMessage(), closeEx);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return false;
        }
    }

    public List<State> getStates() {
        // Returns the live list, so changes made by callers or by a later init show through it.
        return this.states;
    }

    public State getState(String code) {
        for (State m : states) {
            if (m.getCode().equalsIgnoreCase(code))
                return m;
        }
        return null;
    }

    public String getStateCode(String name) {
        for (State m : states) {
            if (m.getName().equalsIgnoreCase(name))
                return m.getCode();
        }
        return null;
    }

    public String getStateName(String code) {
        for (State m : states) {
            if (m.getCode().equalsIgnoreCase(code))
                return m.getName();
        }
        return null;
    }
}
