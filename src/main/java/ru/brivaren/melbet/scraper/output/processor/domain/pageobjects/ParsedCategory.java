package ru.brivaren.melbet.scraper.output.processor.domain.pageobjects;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ParsedCategory {
    /**
     * Column headers of the category's showcase odds, in page order.
     */
    private final List<String> showcaseOddsNames;
    /**
     * Immutable and built through the builder, so any field left unset stays null.
     */
    private final List<String> name;
    private final String url;
}
