/*
 * For each input key, keeps the events from the latest overview page and turns the changes between
 * pages into task operations. Each page is parsed into an event map and grouped by key. The
 * aggregator compares the new map with the stored one, withdraws tasks for events that
 * disappeared, and creates or re-sends tasks for current events. It then stores the new map in a
 * state store named for the task type. The resulting table is not consumed further, so the
 * aggregation runs for its side effects and for the state it keeps.
 */
package ru.brivaren.melbet.scraper.output.processor.messaging.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.utils.Bytes;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.state.KeyValueStore;
import org.springframework.kafka.support.serializer.JsonDeserializer;
import org.springframework.kafka.support.serializer.JsonSerde;
import org.springframework.stereotype.Component;

import ru.brivaren.melbet.scraper.common.domain.ScraperType;
import ru.brivaren.melbet.scraper.common.domain.Task;
import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.common.service.MonitoringTaskService;
import ru.brivaren.melbet.scraper.common.service.StaticTaskService;
import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.ParsingTarget;
import ru.brivaren.melbet.scraper.output.processor.domain.SportEventMap;
import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedEvent;
import ru.brivaren.melbet.scraper.output.processor.dto.ScraperOutputDto;
import ru.brivaren.melbet.scraper.output.processor.service.ParsingService;

@Component
@RequiredArgsConstructor
public class OverviewHandler implements BiConsumer<KStream<String, ScraperOutputDto>, TaskType> {
    private final ObjectMapper objectMapper;
    private final ParsingProperties parsingProperties;
    private final ParsingService parsingService;
    private final StaticTaskService staticTaskService;
    private final MonitoringTaskService monitoringTaskService;
    private final ScraperKafkaProperties scraperKafkaProperties;

    @Override
    public void accept(KStream<String, ScraperOutputDto> stream, TaskType taskType) {

        JsonSerde<SportEventMap> sportEventMapSerde = new JsonSerde<>(SportEventMap.class, objectMapper);
        sportEventMapSerde.configure(Collections.singletonMap(JsonDeserializer.TRUSTED_PACKAGES, "ru.brivaren.melbet.scraper.output.processor.domain.pageobjects"), false);
        stream
                .mapValues((v) -> {
                    ParsingProperties.Domain domain = parsingProperties.getDomainByUrl(v.getUrl());
                    return parsingService.parseOverview(new ParsingTarget(domain, v.getUrl(), v.getContent()));
                })
                .groupByKey()
                .aggregate(
                        SportEventMap::new,
                        (key, value, aggregate) -> {
                            // events no longer present in the latest overview are withdrawn
                            Set<String> outDatedSportEventIds = aggregate.keySet()
                                    .stream()
                                    .filter(k -> !value.containsKey(k))
                                    .collect(Collectors.toSet());
                            // Example: stored {a, b} and page {b, c}. Here a is withdrawn and
                            // removed, b counts as a duplicate if its event equals the stored one,
                            // c counts as new, and the stored map ends as {b, c}.
                            outDatedSportEventIds.forEach((taskId) -> {
                                processOutDatedSportEvent(taskId, taskType.getScraperType());
                                aggregate.remove(taskId);
                            });
                            value.entrySet().forEach((e) -> {
                                // An event counts as a duplicate only when it equals the stored
                                // event under the same key; a key not yet stored is compared with
                                // null and so is not a duplicate.
                                boolean isDuplicate = e.getValue().equals(aggregate.get(e.getKey()));
                                processSportEvent(e.getValue(), taskType, isDuplicate);
                            });
                            // putAll runs after the loop so that the duplicate check compares
                            // against the previous page rather than the current one.
                            aggregate.putAll(value);
                            return aggregate;
                        },
                        Materialized.<String, SportEventMap, KeyValueStore<Bytes, byte[]>>as(scraperKafkaProperties.getStores().get(taskType))
                                .withKeySerde(Serdes.String())
                                .withValueSerde(new JsonSerde<>(SportEventMap.class, objectMapper))
                );
    }

    /**
     * Builds a task with the type that the current type generates, the event's id and URL, and the
     * locator that the event's domain defines for the generated type. Duplicates are skipped only
     * for PRE_OVERVIEW, so every other type re-sends each event on every page. Static scrapers
     * send the task to the static service, and every other scraper type saves it for monitoring.
     */
    private void processSportEvent(
            ParsedEvent sportEvent,
            TaskType taskType,
            boolean isDuplicate
    ) {
        if (isDuplicate && TaskType.PRE_OVERVIEW.equals(taskType)) return;
        TaskType newTaskType = taskType.getGeneratedType();
        ParsingProperties.Domain domain = parsingProperties.getDomainByUrl(sportEvent.getUrl());
        ScraperType scraperType = taskType.getScraperType();
        Task task = new Task();
        task.setId(sportEvent.getId());
        task.setUrl(sportEvent.getUrl());
        task.setLocator(domain.getLocatorByTaskType(newTaskType));
        task.setTaskType(newTaskType);

        // Only dynamic scrapers get the task marked active before it is saved.
        if (ScraperType.DYNAMIC.equals(scraperType)) {
            task.setIsActive(true);
        }

        if (ScraperType.STATIC.equals(scraperType)) {
            staticTaskService.delegateSingleTask(task);
        } else {
            monitoringTaskService.saveTask(task);
        }
    }

    /**
     * Withdraws a task by its id: static scrapers reject it, dynamic ones delete it from
     * monitoring, and any other scraper type does nothing.
     */
    private void processOutDatedSportEvent(
            String taskId,
            ScraperType scraperType
    ) {
        if (ScraperType.STATIC.equals(scraperType)) {
            staticTaskService.rejectSingleTask(taskId);
        } else if (ScraperType.DYNAMIC.equals(scraperType)) {
            monitoringTaskService.deleteTask(taskId);
        }

    }

}
