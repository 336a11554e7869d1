package ru.brivaren.melbet.mparser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import ru.brivaren.melbet.outcomedef.Outcome;
import ru.brivaren.melbet.parser.EventDetailsParser;
import ru.brivaren.melbet.parser.ParsedEventDetails;

/**
 * Stand-in for the Marathon football match parser of the maker's mparser library, which is not to
 * be had. Each element with a selection key and price is one outcome: the part of the key after
 * '@' names it, e.g. "8567347@Match_Result.1" is "Match_Result.1".
 */
public class FootballMatchDetails implements EventDetailsParser {

    @Override
    public ParsedEventDetails parse(Document document) {
        Map<Outcome, Double> odds = new LinkedHashMap<>();
        for (Element selection : document.select("[data-selection-key][data-selection-price]")) {
            String key = selection.attr("data-selection-key");
            odds.put(new Outcome(key.substring(key.indexOf('@') + 1)),
                    Double.valueOf(selection.attr("data-selection-price")));
        }
        return new ParsedEventDetails(odds);
    }
}
