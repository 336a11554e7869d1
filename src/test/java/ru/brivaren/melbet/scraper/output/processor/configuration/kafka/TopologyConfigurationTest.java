/*
 * Builds the service's topology through TopologyConfiguration and drives it with Kafka Streams'
 * TopologyTestDriver, writing JSON scraper outputs to the input topic and reading strings from the
 * output topic. The task services are mocks and ParsingService is a spy, so a test can check which
 * tasks are delegated, rejected, saved or deleted, and that some records reach none of them. Each
 * test gets a fresh driver and state directory, so stores start empty. Within a test the records
 * are sent in order, which shows how state stored by earlier pages changes the result for later
 * ones.
 */
package ru.brivaren.melbet.scraper.output.processor.configuration.kafka;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.verifyNoMoreInteractions;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.TestInputTopic;
import org.apache.kafka.streams.TestOutputTopic;
import org.apache.kafka.streams.TopologyTestDriver;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.test.context.ActiveProfiles;

import ru.brivaren.melbet.scraper.common.domain.Task;
import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.common.service.MonitoringTaskService;
import ru.brivaren.melbet.scraper.common.service.StaticTaskService;
import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.messaging.impl.OverviewHandler;
import ru.brivaren.melbet.scraper.output.processor.service.ParsingService;

/**
 * Drives the topology the service runs, built from the application's own beans.
 */
@SpringBootTest
@ActiveProfiles("test")
class TopologyConfigurationTest {
  private static final String XBET = "https://xbet.example";
  private static final String MARATHON = "https://marathon.example";

  @Autowired
  private ObjectMapper objectMapper;
  @Autowired
  private ScraperKafkaProperties scraperKafkaProperties;
  @Autowired
  private ParsingProperties parsingProperties;
  @Autowired
  private OverviewHandler overviewHandler;
  /**
   * A spy keeps the real parsing, yet lets the blank-content test verify that parsing was never
   * called.
   */
  @SpyBean
  private ParsingService parsingService;
  @MockBean
  private StaticTaskService staticTaskService;
  @MockBean
  private MonitoringTaskService monitoringTaskService;
  /**
   * A new directory for each test, so the persistent stores of one test never carry over into the
   * next.
   */
  @TempDir
  Path stateDir;

  private TopologyTestDriver driver;
  private TestInputTopic<String, String> input;
  private TestOutputTopic<String, String> output;

  @BeforeEach
  void startTopology() {
    // Built by hand from the context's beans, so each test drives its own topology instance.
    TopologyConfiguration configuration = new TopologyConfiguration(objectMapper,
        scraperKafkaProperties, staticTaskService, parsingService, parsingProperties,
        overviewHandler);
    Properties props = configuration.getStreamsConfig().asProperties();
    // Points the persistent stores at the temp folder instead of the configured state directory.
    props.put(StreamsConfig.STATE_DIR_CONFIG, stateDir.toString());
    driver = new TopologyTestDriver(configuration.buildTopology(new StreamsBuilder()), props);
    input = driver.createInputTopic(scraperKafkaProperties.getInputTopic().getName(),
        new StringSerializer(), new StringSerializer());
    output = driver.createOutputTopic(scraperKafkaProperties.getOutputTopic().getName(),
        new StringDeserializer(), new StringDeserializer());
  }

  @AfterEach
  void closeTopology() {
    // Closing the driver releases its state stores before the next test builds a new one.
    driver.close();
  }

  @Test
  void liveDetailsPutAllOddsFirstThenOnlyTheChangedOnes() {
    String url = MARATHON + "/live/8567347";

    // The first page meets an empty store, so all its odds go out. The identical second page
    // differs in nothing and gives no output. The third differs only in the home-win price: 2.05
    // becomes 2.1, so only Match_Result.1 goes out.
    send(url, TaskType.LIVE_DETAIL, url, matchPage("2.05", "3.4"));
    send(url, TaskType.LIVE_DETAIL, url, matchPage("2.05", "3.4"));
    send(url, TaskType.LIVE_DETAIL, url, matchPage("2.1", "3.4"));

    // Compared as JSON trees, so spacing and field order of the output do not matter.
    assertThat(output.readValuesToList()).map(this::readTree).containsExactly(
        readTree("{\"odds\":{\"Match_Result.1\":2.05,\"Match_Result.draw\":3.4}}"),
        readTree("{\"odds\":{\"Match_Result.1\":2.1}}"));
  }

  @Test
  void blankContentAndUnroutedTypesReachNoHandler() {
    String url = MARATHON + "/live/8567347";

    // Blank content is expected to stop before parsing, so the spy records no call.
    send(url, TaskType.LIVE_DETAIL, url, " ");
    // No branch is expected to take PRE_DETAIL, and KafkaStreamsBrancher drops a record that
    // matches no branch.
    send(url, TaskType.PRE_DETAIL, url, matchPage("2.05", "3.4"));

    assertThat(output.isEmpty()).isTrue();
    verifyNoInteractions(parsingService, staticTaskService, monitoringTaskService);
  }

  @Test
  void categoriesDelegateAnOverviewTaskForEachCategoryOfTheActiveSport() {
    // There are two sports, and only football carries sportMenuActive. Only football's two
    // sub-links should become tasks, and tennis's ATP link is skipped.
    String page = "<ul class='sport_menu'>"
        + "<li><a href='line/tennis'>Tennis</a><ul><li><a href='line/tennis/1-atp'>ATP</a></li></ul></li>"
        + "<li><a class='sportMenuActive' href='line/football'>Football</a><ul>"
        + "<li><a href='line/football/1-league'>League</a></li>"
        + "<li><a href='line/football/2-cup'>Cup</a></li></ul></li></ul>";

    send(XBET, TaskType.PRE_CATEGORIES, XBET + "/line", page);

    // Each id is the href with a leading slash, and each URL is the site base plus that id. Each
    // locator is the overview container selector, and each type is the one PRE_CATEGORIES
    // generates.
    assertThat(captureTasks(staticTaskService, 2)).extracting(Task::getId, Task::getUrl,
        Task::getLocator, Task::getTaskType).containsExactly(
        tuple("/line/football/1-league",
            XBET + "/line/football/1-league", "div[data-name=dashboard-champ-content]",
            TaskType.PRE_OVERVIEW),
        tuple("/line/football/2-cup",
            XBET + "/line/football/2-cup", "div[data-name=dashboard-champ-content]",
            TaskType.PRE_OVERVIEW));
  }

  @Test
  void preMatchOverviewDelegatesNewEventsOnceAndRejectsGoneOnes() {
    String url = XBET + "/line/football/1-league";

    // First page: both events are new, so two PRE_DETAIL tasks go out. Repeat: nothing is new.
    // Third page: 102 is gone, so its task is rejected.
    send(url, TaskType.PRE_OVERVIEW, url, xbetOverview("101", "102"));
    send(url, TaskType.PRE_OVERVIEW, url, xbetOverview("101", "102"));
    send(url, TaskType.PRE_OVERVIEW, url, xbetOverview("101"));

    // Detail task ids here are the raw hrefs, without the leading slash that category ids get.
    assertThat(captureTasks(staticTaskService, 2))
        .allMatch(task -> task.getTaskType() == TaskType.PRE_DETAIL)
        .extracting(Task::getId).containsExactlyInAnyOrder("line/101", "line/102");
    verify(staticTaskService).rejectSingleTask("line/102");
    // Any further call would mean the unchanged second page had delegated again.
    verifyNoMoreInteractions(staticTaskService);
  }

  @Test
  void liveOverviewSavesActiveDetailTasksAndDeletesGoneOnes() {
    String url = MARATHON + "/live/football";

    // First pass: two running events. Second pass: only event 1 remains.
    send(url, TaskType.LIVE_OVERVIEW, url, couponRow("1") + couponRow("2"));
    send(url, TaskType.LIVE_OVERVIEW, url, couponRow("1"));

    ArgumentCaptor<Task> saved = ArgumentCaptor.forClass(Task.class);
    // Three saves: both events on the first pass, then event 1 again on the second, although its
    // row did not change.
    verify(monitoringTaskService, times(3)).saveTask(saved.capture());
    assertThat(saved.getAllValues()).allMatch(task -> task.getIsActive()
        && task.getTaskType() == TaskType.LIVE_DETAIL
        && task.getLocator().equals("[data-selection-key]"));
    // The URL is the domain base, '/' and data-event-path, as MarathonOverviewParser builds it.
    assertThat(saved.getValue().getUrl()).isEqualTo(MARATHON + "/Football/1");
    // Event 2 is missing from the second pass, so its task is deleted under its data-event-treeId.
    verify(monitoringTaskService).deleteTask("2");
    verifyNoInteractions(staticTaskService);
  }

  /**
   * Verifies exactly count delegations and returns the captured tasks in call order.
   */
  private List<Task> captureTasks(StaticTaskService service, int count) {
    ArgumentCaptor<Task> tasks = ArgumentCaptor.forClass(Task.class);
    verify(service, times(count)).delegateSingleTask(tasks.capture());
    return tasks.getAllValues();
  }

  /**
   * Two selections of one event; the part of each key after '@' becomes the odds name, e.g.
   * Match_Result.draw.
   */
  private static String matchPage(String homeWin, String draw) {
    return "<div><span data-selection-key='8567347@Match_Result.1' data-selection-price='" + homeWin
        + "'>" + homeWin + "</span><span data-selection-key='8567347@Match_Result.draw'"
        + " data-selection-price='" + draw + "'>" + draw + "</span></div>";
  }

  /**
   * A single '1' header column and one row per id, each linking to line/<id> with price 1.8.
   */
  private static String xbetOverview(String... eventIds) {
    StringBuilder page = new StringBuilder("<div data-name='dashboard-champ-content'>"
        + "<div class='c-events__item_head'><span class='c-bets__bet'>1</span></div>");
    for (String id : eventIds) {
      page.append("<div class='c-events__item_col'><a class='c-events__name' href='line/").append(id)
          .append("'>A - B</a><div class='c-bets'><span class='c-bets__bet'>1.8</span></div></div>");
    }
    return page.append("</div>").toString();
  }

  /**
   * The date cell holds a running clock, so MarathonOverviewParser gives no start time for this
   * row.
   */
  private static String couponRow(String id) {
    return "<div data-event-treeId='" + id + "' data-event-name='A - B' data-event-path='Football/"
        + id + "'><div class='date'>45:12</div>"
        + "<span data-selection-key='" + id + "@Match_Result.1' data-selection-price='2.05'></span></div>";
  }

  @SneakyThrows
  private void send(String key, TaskType taskType, String url, String content) {
    input.pipeInput(key, objectMapper.writeValueAsString(
        Map.of("taskType", taskType, "url", url, "content", content)));
  }

  @SneakyThrows
  private Object readTree(String json) {
    return objectMapper.readTree(json);
  }
}
