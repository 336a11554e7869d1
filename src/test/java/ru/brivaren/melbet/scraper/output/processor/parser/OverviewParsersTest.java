/*
 * Runs both overview parsers directly on hand-written markup with a fixed clock. The xbet test
 * checks how showcase odds are named when a parameter column sits between price columns. The
 * Marathon test checks how each form of the date cell becomes a start time.
 */
package ru.brivaren.melbet.scraper.output.processor.parser;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;

import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedEvent;
import ru.brivaren.melbet.scraper.output.processor.parser.marathon.MarathonOverviewParser;
import ru.brivaren.melbet.scraper.output.processor.parser.xbet.XbetOverviewParser;

class OverviewParsersTest {
    /**
     * Fixed, so a time-of-day row resolves to this date and a day-and-time row to this year.
     */
    private static final LocalDateTime NOW = LocalDateTime.of(2026, 12, 12, 10, 0);

    @Test
    void xbetFoldsAParameterColumnIntoTheKeysOfItsNeighboursAndNeverWritesIt() {
        // Headers '1', 'F', '2': the middle column holds the handicap -1.5+ in cells of class num,
        // and the first row has prices on both sides of it.
        String page = "<div data-name='dashboard-champ-content'>"
                + "<div class='c-events__item_head'><span class='c-bets__bet'>1</span>"
                + "<span class='c-bets__bet'>F</span><span class='c-bets__bet'>2</span></div>"
                + "<div class='c-events__item_col'><a class='c-events__name' href='line/1'>A - B</a>"
                + "<div class='c-bets'><span class='c-bets__bet'>1.8</span>"
                + "<span class='c-bets__bet num'>-1.5+</span><span class='c-bets__bet'>2.1</span></div></div>"
                + "<div class='c-events__item_col'><a class='c-events__name' href='line/2'>C - D</a>"
                + "<div class='c-bets'><span class='c-bets__bet'>1.8</span>"
                + "<span class='c-bets__bet num'>-1.5+</span></div></div></div>";

        List<ParsedEvent> events = new XbetOverviewParser(domain("https://xbet.example"), NOW)
                .parse(Jsoup.parse(page)).collect(Collectors.toList());

        // The expected keys fold the handicap into its neighbours: -1.5 into F1, the opposite sign
        // +1.5 into F2. The parameter cell itself never becomes an entry.
        assertThat(events.get(0).getShowcaseOdds())
                .containsOnly(entry("F1(-1.5)", 1.8), entry("F2(+1.5)", 2.1));
        // The second row has no price after the parameter column, so only F1 appears.
        assertThat(events.get(1).getShowcaseOdds()).containsOnly(entry("F1(-1.5)", 1.8));
    }

    @Test
    void marathonReadsTimeOfDayDayAndTimeAndNoneForALiveClock() {
        // One row for each date form the parser accepts, plus a live clock.
        String page = row("1", "21:00") + row("2", "13 Dec 21:00") + row("3", "45:12");

        List<LocalDateTime> startTimes = new MarathonOverviewParser(domain("https://marathon.example"), NOW)
                .parse(Jsoup.parse(page))
                .map(ParsedEvent::getStartDateTime)
                .collect(Collectors.toList());

        // '21:00' takes NOW's date, and '13 Dec 21:00' takes NOW's year. '45:12' fails HH:mm
        // because 45 is no hour and also fails 'd MMM HH:mm', giving null.
        assertThat(startTimes).containsExactly(LocalDateTime.of(2026, 12, 12, 21, 0),
                LocalDateTime.of(2026, 12, 13, 21, 0), null);
    }

    /**
     * Only the attributes and date cell the parser reads; with no selections, the odds map is
     * empty.
     */
    private static String row(String id, String date) {
        return "<div data-event-treeId='" + id + "' data-event-name='A - B' data-event-path='e/" + id + "'>"
                + "<div class='date'>" + date + "</div></div>";
    }

    /**
     * Only the base URL is set, which the Marathon parser prefixes to each event path.
     */
    private static ParsingProperties.Domain domain(String url) {
        ParsingProperties.Domain domain = new ParsingProperties.Domain();
        domain.setUrl(url);
        return domain;
    }
}
