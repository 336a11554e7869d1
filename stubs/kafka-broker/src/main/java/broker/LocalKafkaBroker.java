package broker;

import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Local single-node Kafka broker on localhost:9092 for runs of the service (not part of it): a
 * real broker from spring-kafka-test, running until the process is stopped.
 */
public class LocalKafkaBroker {

    public static void main(String[] args) throws InterruptedException {
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1).kafkaPorts(9092);
        broker.afterPropertiesSet();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        System.out.println("Kafka broker listening on " + broker.getBrokersAsString() + "; Ctrl+C stops it");
        Thread.currentThread().join();
    }
}
