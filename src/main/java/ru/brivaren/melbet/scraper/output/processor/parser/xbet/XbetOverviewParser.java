/*
 * Turns an overview page into ParsedEvent objects. Each championship block becomes a
 * CategoryParser, which holds the header names of the showcase odds. Each event row in that block
 * becomes an EventParser, which pairs its odds cells with those headers by column index. Parameter
 * cells, marked with class "num", are never stored as odds; instead their number and signs are
 * folded into the keys of the neighbouring odds. All parsing happens in constructors as the stream
 * is consumed, and no start time is set on the events.
 */
package ru.brivaren.melbet.scraper.output.processor.parser.xbet;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedCategory;
import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedEvent;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;

public class XbetOverviewParser extends AbstractOverviewParser {
    /**
     * Group 1 is an optional leading sign, group 2 is the number with optional decimals, and group
     * 4 is an optional trailing sign. For example, "-1.5" gives group 1 "-" and group 2 "1.5",
     * while "2.5+" gives group 2 "2.5" and group 4 "+".
     */
    private static final Pattern COEFFICIENT_REGEX = Pattern.compile("(\\+|-)?\\s*(\\d+(\\.\\d+)?)(\\+|-)?");

    public XbetOverviewParser(ParsingProperties.Domain domain, LocalDateTime now) {
        super(domain, now);
    }

    @Override
    public Stream<ParsedEvent> parse(Document document) {
        return getCategories(document)
                .flatMap(CategoryParser::getEvents)
                .map(CategoryParser.EventParser::getParsedEvent);
    }

    /**
     * This is an inner class, so it reads the outer parser's domain to build absolute category
     * URLs.
     */
    public class CategoryParser {
        private final Element categoryContainer;
        private final ParsedCategory category;

        public CategoryParser(Element e) {
            categoryContainer = e;
            // The order of the header odds names matters, because EventParser looks each cell's
            // header up by the same index. The URL comes from the first header link, trimmed and
            // prefixed with the domain. It is "" when the header has no link.
            category = ParsedCategory.builder()
                    .showcaseOddsNames(Collections.unmodifiableList(
                            categoryContainer.select(".c-events__item_head .c-bets__bet")
                                    .stream()
                                    .map(Element::text)
                                    .collect(Collectors.toList())
                            )
                    )
                    .name(categoryContainer.select(".c-events__item_head .c-events__name")
                            .stream()
                            .map(Element::text)
                            .collect(Collectors.toList())
                    )
                    .url(Optional.ofNullable(categoryContainer.selectFirst(".c-events__item_head a"))
                            .map(a -> a.attr("href"))
                            .map(String::trim)
                            .map(s -> domain.getUrl() + "/" + s)
                            .orElse("")
                    ).build();
        }

        public Stream<EventParser> getEvents() {
            return categoryContainer.select("div.c-events__item_col").stream().map(element -> new EventParser(element));
        }

        public ParsedCategory getCategory() {
            return category;
        }

        /**
         * This is an inner class of CategoryParser, so each row reads its own category's header
         * names.
         */
        public class EventParser {
            private final Element eventContainer;
            private final ParsedEvent parsedEvent;

            public EventParser(Element elementContainer) {
                eventContainer = elementContainer;
                Elements coefficientColumns = elementContainer.select(".c-bets .c-bets__bet");
                Map<String, Double> coefficients = new LinkedHashMap<>();
                ParsedCoefficient previousParsed = null;

                for (int i = 0; i < coefficientColumns.size(); i++) {
                    ParsedCoefficient currentParsed = new ParsedCoefficient();
                    Element coefficientColumn = coefficientColumns.get(i);
                    // This needs at least as many header names as cells in the row. An extra cell
                    // makes get(i) throw IndexOutOfBoundsException.
                    String colHeaderText = category.getShowcaseOddsNames().get(i);
                    String coefficientValueStr = coefficientColumn.text();
                    Matcher matcher = COEFFICIENT_REGEX.matcher(coefficientValueStr);
                    boolean hasValue = matcher.find();
                    // Uses the first number found in the cell text, or 1.0 when an odds cell has
                    // no number.
                    Double value = hasValue ? Double.valueOf(matcher.group(2)) : 1d;
                    boolean isComplex = coefficientColumn.hasClass("num");

                    currentParsed.setComplex(isComplex);

                    // A "num" column holds a parameter (e.g. handicap or total) that is folded
                    // into the keys of the previous and the next column
                    if (isComplex) {
                        // A parameter cell with no number counts as 0.0 and carries no signs.
                        if (!hasValue) {
                            value = 0d;
                        }
                        String leftSign = hasValue ? Optional.ofNullable(matcher.group(1)).orElse("") : "";
                        String rightSign = hasValue ? Optional.ofNullable(matcher.group(4)).orElse("") : "";
                        currentParsed.setNextSign(rightSign);
                        // This rewrites the previous cell's key, and that cell has not been
                        // written to the map yet. It relies on a cell before the parameter cell,
                        // because previousParsed is null for the first cell. For example, with
                        // headers [O, Total, U] and cells "1.85", "2.5", "1.95", the key "O"
                        // becomes "TotalO(2.5)".
                        String newPreviousKey = String.format("%s%s(%s%s)", colHeaderText, previousParsed.getKey(), leftSign, value);
                        previousParsed.setKey(newPreviousKey);
                    }

                    currentParsed.setValue(value);

                    boolean previousIsComplex = Optional.ofNullable(previousParsed)
                            .filter(ParsedCoefficient::isComplex)
                            .isPresent();

                    String key;
                    if (previousIsComplex) {
                        // The cell after a parameter cell takes a key built from the parameter's
                        // header, the parameter's trailing sign and its value. Continuing the
                        // example, "U" becomes "TotalU(2.5)".
                        key = String.format("%s%s(%s%s)", previousParsed.getKey(), colHeaderText, previousParsed.getNextSign(), previousParsed.getValue());
                    } else {
                        key = colHeaderText;
                    }
                    currentParsed.setKey(key);

                    // Each cell is written one iteration late, so a following parameter cell can
                    // still change its key. Parameter cells are never written. If two keys are the
                    // same, the later value overwrites the earlier one but keeps the first
                    // position in the map.
                    if (previousParsed != null && !previousIsComplex) {
                        coefficients.put(previousParsed.getKey(), previousParsed.getValue());
                    }

                    previousParsed = currentParsed;
                }

                // Writes the last cell, which the loop has not written yet, unless it is a parameter
                // cell.
                if (previousParsed != null && !previousParsed.isComplex()) {
                    coefficients.put(previousParsed.getKey(), previousParsed.getValue());
                }

                // This needs an a.c-events__name link in every row, because a missing one gives
                // null here. The link's raw href serves as the event id, and with the domain
                // prefix it serves as the url.
                Element eventNameElement = eventContainer.selectFirst("a.c-events__name");

                String id = eventNameElement.attr("href");
                String url = domain.getUrl() + "/" + id;

                parsedEvent = ParsedEvent.builder()
                        .id(id)
                        .url(url)
                        .name(eventNameElement.text())
                        .startDateTime(null)
                        .showcaseOdds(coefficients)
                        .build();
            }

            public ParsedEvent getParsedEvent() {
                return parsedEvent;
            }

            /**
             * Holds temporary state for one cell. The cell's key and value can still change until
             * the next cell is handled. nextSign is set only on parameter cells, and it carries
             * their trailing sign into the key of the following cell.
             */
            public class ParsedCoefficient {
                private String key;
                private Double value;
                private boolean isComplex = false;
                private String nextSign;

                public String getKey() {
                    return key;
                }

                public Double getValue() {
                    return value;
                }

                public boolean isComplex() {
                    return isComplex;
                }

                public String getNextSign() {
                    return nextSign;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public void setValue(Double value) {
                    this.value = value;
                }

                public void setComplex(boolean complex) {
                    isComplex = complex;
                }

                public void setNextSign(String nextSign) {
                    this.nextSign = nextSign;
                }
            }
        }
    }

    /**
     * Each element matching div[data-name=dashboard-champ-content] counts as one championship
     * block.
     */
    public Stream<CategoryParser> getCategories(Document document) {
        return document.select("div[data-name=dashboard-champ-content]").stream().map(element -> new CategoryParser(element));
    }
}
