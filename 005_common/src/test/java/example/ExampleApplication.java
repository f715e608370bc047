package example;

import com.solmeren.starter.plugins.cache.redis.common.IRedisPool;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import redis.clients.jedis.Jedis;

/**
 * The host's part: a Boot application outside the starter's packages that gets the pool from the
 * starter and does a SET and a GET. Run it with
 * --gc.starter.cache.ctg-redis.nodes=host:port,... --gc.starter.cache.ctg-redis.password=...
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        // Closing right after run ends the application once the runner has finished.
        SpringApplication.run(ExampleApplication.class, args).close();
    }

    @Bean
    CommandLineRunner setAndGet(IRedisPool redisPool) {
        return args -> {
            // try-with-resources gives the connection back to the pool, even if SET or GET throws.
            try (Jedis jedis = redisPool.getResource()) {
                System.out.println("SET " + jedis.set("example:key", "hello") + ", GET " + jedis.get("example:key"));
            }
        };
    }
}
