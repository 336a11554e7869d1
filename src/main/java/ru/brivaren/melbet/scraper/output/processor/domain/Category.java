/*
 * Immutable name and URL pair that a categories parser yields for each menu entry.
 */
package ru.brivaren.melbet.scraper.output.processor.domain;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Category {
    private final String name;
    private final String url;
}
