/*
 * Holds the settings bound from the scraper.kafka prefix: the input and output topic descriptions,
 * a map from task type to store name, and the client connection properties. Spring fills the
 * fields through the setters. Because the class and its nested types are validated, startup fails
 * if a topic name is blank, a partition count or replication factor is below 1, the store map is
 * empty, or any connection property is blank.
 */
package ru.brivaren.melbet.scraper.output.processor.configuration.app;

import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

import ru.brivaren.melbet.scraper.common.domain.TaskType;

@Validated
@ConfigurationProperties("scraper.kafka")
public class ScraperKafkaProperties {

  @Valid
  @NotNull
  private Topic inputTopic;
  @Valid
  @NotNull
  private Topic outputTopic;

  @NotEmpty
  private Map<TaskType, String> stores;

  @Valid
  @NotNull
  private Props props;

  public Topic getInputTopic() { return inputTopic; }

  public Topic getOutputTopic() { return outputTopic; }

  public Map<TaskType, String> getStores() { return stores; }

  public Props getProps() { return props; }

  public void setInputTopic(Topic inputTopic) { this.inputTopic = inputTopic; }

  public void setOutputTopic(Topic outputTopic) { this.outputTopic = outputTopic; }

  public void setStores(Map<TaskType, String> stores) { this.stores = stores; }

  public void setProps(Props props) { this.props = props; }

  @Validated
  public static class Topic {

    @NotBlank
    private String name;
    /**
     * Used when the topic is created; a value of 0 is rejected at startup.
     */
    @Min(1)
    private int numPartitions;
    /**
     * Kept as a short because the NewTopic constructor takes the replication factor as a short.
     */
    @Min(1)
    private short replicationFactor;

    public String getName() { return name; }

    public int getNumPartitions() { return numPartitions; }

    public short getReplicationFactor() { return replicationFactor; }

    public void setName(String name) { this.name = name; }

    public void setNumPartitions(int numPartitions) { this.numPartitions = numPartitions; }

    public void setReplicationFactor(short replicationFactor) { this.replicationFactor = replicationFactor; }

  }

  @Validated
  public static class Props {

    /**
     * Used by both the admin client and the streams client.
     */
    @NotBlank
    private String bootstrapServers;
    @NotBlank
    private String clientId;
    @NotBlank
    private String applicationId;

    public String getBootstrapServers() { return bootstrapServers; }

    public String getClientId() { return clientId; }

    public String getApplicationId() { return applicationId; }

    public void setBootstrapServers(String bootstrapServers) { this.bootstrapServers = bootstrapServers; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public void setApplicationId(String applicationId) { this.applicationId = applicationId; }

  }

}
