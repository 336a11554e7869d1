/*
 * Builds the Kafka Streams pipeline outside the test profile. Records are read from the input
 * topic with String keys and JSON-decoded ScraperOutputDto values. Records with blank content are
 * dropped, and the rest are routed by task type to one handler each. The default streams
 * configuration bean gives the client, application and broker settings to the Spring-managed
 * Streams runtime enabled by @EnableKafkaStreams, which also supplies the StreamsBuilder used
 * here. Both overview task types share one handler, while live-detail and category handling come
 * from beans defined in this class.
 */
package ru.brivaren.melbet.scraper.output.processor.configuration.kafka;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.Topology;
import org.apache.kafka.streams.kstream.Consumed;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.processor.WallclockTimestampExtractor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.annotation.EnableKafkaStreams;
import org.springframework.kafka.annotation.KafkaStreamsDefaultConfiguration;
import org.springframework.kafka.config.KafkaStreamsConfiguration;
import org.springframework.kafka.support.serializer.JsonSerde;
import org.springframework.util.StringUtils;

import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.common.service.StaticTaskService;
import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.dto.ScraperOutputDto;
import ru.brivaren.melbet.scraper.output.processor.messaging.impl.CategoriesHandler;
import ru.brivaren.melbet.scraper.output.processor.messaging.impl.LiveDetailsHandler;
import ru.brivaren.melbet.scraper.output.processor.messaging.impl.OverviewHandler;
import ru.brivaren.melbet.scraper.output.processor.service.ParsingService;
import ru.brivaren.melbet.scraper.output.processor.util.KafkaStreamsBrancher;

@Profile("!test")
@EnableKafkaStreams
@Configuration
@RequiredArgsConstructor
public class TopologyConfiguration {
  private final ObjectMapper objectMapper;
  private final ScraperKafkaProperties scraperKafkaProperties;
  private final StaticTaskService staticTaskService;
  private final ParsingService parsingService;
  private final ParsingProperties parsingProperties;
  private final OverviewHandler overviewHandler;

  /**
   * Using the default bean name makes Spring Kafka's streams builder use this configuration.
   */
  @Bean(name = KafkaStreamsDefaultConfiguration.DEFAULT_STREAMS_CONFIG_BEAN_NAME)
  KafkaStreamsConfiguration getStreamsConfig() {
    Map<String, Object> props = new HashMap<>();
    ScraperKafkaProperties.Props configProps = scraperKafkaProperties.getProps();
    props.put(StreamsConfig.CLIENT_ID_CONFIG, configProps.getClientId());
    props.put(StreamsConfig.APPLICATION_ID_CONFIG, configProps.getApplicationId());
    props.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, configProps.getBootstrapServers());
    // Internal changelog and repartition topics get one replica, whatever replication factor the
    // configured topics use.
    props.put(StreamsConfig.REPLICATION_FACTOR_CONFIG, 1);
    // Record time comes from the processing clock rather than from record timestamps, so store and
    // window timing follows arrival time.
    props.put(StreamsConfig.DEFAULT_TIMESTAMP_EXTRACTOR_CLASS_CONFIG,
        WallclockTimestampExtractor.class);
    return new KafkaStreamsConfiguration(props);
  }

  @Bean
  public Topology buildTopology(@Autowired StreamsBuilder streamsBuilder) {
    KStream<String, ScraperOutputDto> dtoStream = streamsBuilder.stream(
        scraperKafkaProperties.getInputTopic().getName(), Consumed.with(Serdes.String(),
            new JsonSerde<>(ScraperOutputDto.class, objectMapper)));

    // Each branch pairs a predicate with a consumer of the matching sub-stream. A record whose
    // task type matches none of the four predicates reaches no handler.
    new KafkaStreamsBrancher<String, ScraperOutputDto>()
        .addBranch((key, output) -> output.getTaskType() == TaskType.PRE_OVERVIEW,
            ks -> overviewHandler.accept(ks, TaskType.PRE_OVERVIEW))
        .addBranch((key, output) -> output.getTaskType() == TaskType.LIVE_OVERVIEW,
            ks -> overviewHandler.accept(ks, TaskType.LIVE_OVERVIEW))
        .addBranch((key, output) -> output.getTaskType() == TaskType.LIVE_DETAIL,
            liveDetailsHandler(streamsBuilder))
        .addBranch((key, output) -> output.getTaskType() == TaskType.PRE_CATEGORIES,
            categoriesHandler())
        .onTopOf(dtoStream.filter((k, v) -> StringUtils.hasText(v.getContent())));
    // The topology is built only after the branches have added their processors to the shared
    // builder.
    return streamsBuilder.build();
  }

  /**
   * buildTopology calls this method directly; in a proxied configuration class that call returns
   * this singleton bean rather than a new handler.
   */
  @Bean
  public LiveDetailsHandler liveDetailsHandler(StreamsBuilder streamsBuilder) {
    return new LiveDetailsHandler(parsingProperties, scraperKafkaProperties, streamsBuilder,
        parsingService);
  }

  @Bean
  public CategoriesHandler categoriesHandler() {
    return new CategoriesHandler(parsingProperties, parsingService, staticTaskService);
  }
}
