/*
 * Immutable holder for a map from outcomes to odds, used as a JSON store and message value, whose
 * map keys are read back through a custom key deserializer.
 */
package ru.brivaren.melbet.scraper.output.processor.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.beans.ConstructorProperties;
import java.util.Map;

import lombok.Value;
import ru.brivaren.melbet.outcomedef.Outcome;
import ru.brivaren.melbet.outcomedef.OutcomeKeyDeserializer;

@Value
public class OddsWrapper {
    @JsonDeserialize(keyUsing = OutcomeKeyDeserializer.class)
    private final Map<Outcome, Double> odds;

    /**
     * Jackson binds the JSON property "odds" to this constructor because the class has no
     * no-argument constructor.
     */
    @ConstructorProperties("odds")
    public OddsWrapper(Map<Outcome, Double> odds) {
        this.odds = odds;
    }
}
