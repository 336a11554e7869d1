/*
 * Turns each scraped category page into follow-up scraping tasks. For every record, the page URL
 * selects a configured domain and the page is parsed into categories. Each category becomes a task
 * of the type that PRE_CATEGORIES generates, and the task is handed to the static task service.
 * Nothing is written back to Kafka, because the terminal foreach exists only for this side effect.
 */
package ru.brivaren.melbet.scraper.output.processor.messaging.impl;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import org.apache.kafka.streams.kstream.KStream;

import ru.brivaren.melbet.scraper.common.domain.Task;
import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.common.service.StaticTaskService;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.Category;
import ru.brivaren.melbet.scraper.output.processor.domain.ParsingTarget;
import ru.brivaren.melbet.scraper.output.processor.dto.ScraperOutputDto;
import ru.brivaren.melbet.scraper.output.processor.service.ParsingService;

@RequiredArgsConstructor
public class CategoriesHandler implements Consumer<KStream<String, ScraperOutputDto>> {
    private final ParsingProperties parsingProperties;
    private final ParsingService parsingService;
    private final StaticTaskService staticTaskService;


    @Override
    public void accept(KStream<String, ScraperOutputDto> stream) {
        stream
                .flatMapValues((dto) -> {
                    ParsingProperties.Domain domain = parsingProperties.getDomainByUrl(dto.getUrl());
                    ParsingTarget parsingTarget = ParsingTarget
                            .builder()
                            .domain(domain)
                            .url(dto.getUrl())
                            .html(dto.getContent())
                            .build();
                    return parsingService.parseCategories(parsingTarget);
                })
                .foreach((key, category) -> {
                    setTask(category, TaskType.PRE_CATEGORIES);
                });
    }

    private void setTask(
            Category category,
            TaskType taskType
    ) {
        ParsingProperties.Domain domain = parsingProperties.getDomainByUrl(category.getUrl());
        // The task gets the type generated from the given one, and its locator is looked up for
        // that generated type rather than for the incoming one.
        TaskType newTaskType = taskType.getGeneratedType();
        Task task = new Task();
        // The id is the category URL with every occurrence of the domain URL removed: for domain
        // URL D and category URL D/football, the id is /football.
        task.setId(category.getUrl().replace(domain.getUrl(), ""));
        task.setUrl(category.getUrl());
        task.setLocator(domain.getLocatorByTaskType(newTaskType));
        task.setTaskType(newTaskType);
        staticTaskService.delegateSingleTask(task);
    }
    
}
