/*
 * Creates the input and output topics in Kafka outside the test profile. After construction, init
 * registers one NewTopic singleton for each configured topic. The KafkaAdmin bean, built from the
 * configured bootstrap servers, creates topics declared as NewTopic beans.
 */
package ru.brivaren.melbet.scraper.output.processor.configuration.kafka;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;

import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.KafkaAdmin;

import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;

@Configuration
@Profile("!test")
@RequiredArgsConstructor
public class TopicsConfiguration {
  private final ConfigurableBeanFactory configurableBeanFactory;
  private final ScraperKafkaProperties scraperKafkaProperties;

  @PostConstruct
  public void init() {
    registerNewTopicBean(scraperKafkaProperties.getInputTopic());
    registerNewTopicBean(scraperKafkaProperties.getOutputTopic());
  }

  @Bean
  public KafkaAdmin admin() {
    Map<String, Object> configs = new HashMap<>();
    configs.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG,
        scraperKafkaProperties.getProps().getBootstrapServers());
    return new KafkaAdmin(configs);
  }

  private void registerNewTopicBean(ScraperKafkaProperties.Topic topic) {
    // The topic name is also the bean name, so the input and output topics must have different
    // names, or registerSingleton throws on the second one.
    configurableBeanFactory.registerSingleton(topic.getName(), new NewTopic(topic.getName(),
        topic.getNumPartitions(), topic.getReplicationFactor()));
  }
}
