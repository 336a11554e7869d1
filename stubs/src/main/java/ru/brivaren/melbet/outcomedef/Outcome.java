package ru.brivaren.melbet.outcomedef;

import lombok.Value;

/**
 * Stand-in for the outcome of the maker's outcomedef library, which is not to be had: one betting
 * outcome named by its key, e.g. "Match_Result.1". The key is its string form, so Jackson writes
 * it as a JSON map key.
 */
@Value
public class Outcome {
    String key;

    @Override
    public String toString() {
        return key;
    }
}
