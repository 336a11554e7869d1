package ru.brivaren.melbet.outcomedef;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

/**
 * Stand-in for the key deserializer of the maker's outcomedef library, which is not to be had:
 * reads a JSON map key back into its Outcome.
 */
public class OutcomeKeyDeserializer extends KeyDeserializer {

    @Override
    public Object deserializeKey(String key, DeserializationContext context) {
        return new Outcome(key);
    }
}
