package ru.brivaren.melbet.scraper.output.processor.parser.marathon;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedEvent;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;

/**
 * Reads the event rows of a Marathon coupon page.
 */
public class MarathonOverviewParser extends AbstractOverviewParser {
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    public MarathonOverviewParser(ParsingProperties.Domain domain, LocalDateTime now) {
        super(domain, now);
    }

    @Override
    public Stream<ParsedEvent> parse(Document document) {
        // Each element with a tree id is one event row. A page without any gives an empty stream,
        // not an error.
        return document.select("[data-event-treeId]").stream().map(this::parseEvent);
    }

    private ParsedEvent parseEvent(Element row) {
        // Showcase odds are keyed by the part of the selection key after '@', e.g.
        // "8567347@Match_Result.1" gives "Match_Result.1".
        Map<String, Double> showcaseOdds = new LinkedHashMap<>();
        // Only elements with both a key and a price count. A price that is not a number makes
        // Double.valueOf throw, which fails the whole page.
        for (Element selection : row.select("[data-selection-key][data-selection-price]")) {
            String key = selection.attr("data-selection-key");
            // A key without '@' keeps its whole text, since indexOf gives -1. A repeated key keeps
            // its first position and its last price.
            showcaseOdds.put(key.substring(key.indexOf('@') + 1),
                    Double.valueOf(selection.attr("data-selection-price")));
        }
        return ParsedEvent.builder()
                .id(row.attr("data-event-treeId"))
                .url(domain.getUrl() + "/" + row.attr("data-event-path"))
                .name(row.attr("data-event-name"))
                .startDateTime(parseStartDateTime(Optional.ofNullable(row.selectFirst(".date"))
                        .map(Element::text)
                        .orElse("")))
                .showcaseOdds(showcaseOdds)
                .build();
    }

    /**
     * "HH:mm" is that time on the day of now, "d MMM HH:mm" that day in the year of now; anything
     * else, such as the clock of a running match, gives null.
     */
    private LocalDateTime parseStartDateTime(String text) {
        try {
            // With now on 12 Dec, "21:00" gives 12 Dec 21:00 even if that time has passed. "45:12"
            // fails here because HH stops at 23.
            return LocalTime.parse(text, TIME_FORMAT).atDate(now.toLocalDate());
        } catch (DateTimeParseException notTimeOfDay) {
            // tried as a day and time below
        }
        // Built on each call because the year comes from now. English month names, so "13 Dec
        // 21:00" in 2026 gives 2026-12-13T21:00. A January date read in December still gets the
        // current year.
        DateTimeFormatter dayAndTimeFormat = new DateTimeFormatterBuilder()
                .appendPattern("d MMM HH:mm")
                .parseDefaulting(ChronoField.YEAR, now.getYear())
                .toFormatter(Locale.ENGLISH);
        try {
            return LocalDateTime.parse(text, dayAndTimeFormat);
        } catch (DateTimeParseException notDayAndTime) {
            return null;
        }
    }
}
