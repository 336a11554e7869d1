package ru.brivaren.melbet.parser;

import java.util.Map;

import lombok.Value;

import ru.brivaren.melbet.outcomedef.Outcome;

/**
 * Stand-in for the parsed event page of the maker's parser library, which is not to be had: the
 * odds of each outcome found on the page.
 */
@Value
public class ParsedEventDetails {
    Map<Outcome, Double> odds;
}
