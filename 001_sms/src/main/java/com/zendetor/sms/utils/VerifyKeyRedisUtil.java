/*
 * Tracks a counter and a position for one key in a Redis hash named
 * custom-sms:login:verifyKey:<key>, both starting at 0. The constructor loads or seeds the hash,
 * addCount and setPosition write through, and destroy deletes it. The constructor and each write
 * reset a ten-minute expiry, and the getters return the values this instance last loaded or wrote.
 */
package com.zendetor.sms.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * redis中key的实体类
 */
public class VerifyKeyRedisUtil {

    private static final String KEY_PREFIX = "custom-sms:login:verifyKey:";
    private static final String COUNT_KEY_NAME = "count";
    private static final String POSITION_KEY_NAME = "position";

    private static StringRedisSerializer stringRedisSerializer = new StringRedisSerializer();

    private static IntegerRedisSerializer integerRedisSerializer = new IntegerRedisSerializer();
    /**
     * 默认过期时间，单位：秒
     */
    private static final Long expire = 10*60L;

    private final String key;

    private Integer count = 0;

    private Integer position = 0;

    private RedisTemplate<String, Object> redisTemplate;

    private BoundHashOperations<String, String, Integer> hashOp;

    public VerifyKeyRedisUtil(String key, RedisTemplate<String, Object> redis) {
        this.key = KEY_PREFIX + key;
        // A separate RedisTemplate on the caller's connection factory lets hash values use the
        // integer serializer while the caller's template keeps its own; afterPropertiesSet must
        // run before it is used.
        redisTemplate = new RedisTemplate<String, Object>();
        redisTemplate.setConnectionFactory(redis.getConnectionFactory());
        redisTemplate.setKeySerializer(stringRedisSerializer);
        redisTemplate.setValueSerializer(stringRedisSerializer);
        redisTemplate.setHashKeySerializer(stringRedisSerializer);
        redisTemplate.setHashValueSerializer(integerRedisSerializer);
        redisTemplate.afterPropertiesSet();
        hashOp = redisTemplate.boundHashOps(this.key);
        if(redisTemplate.hasKey(this.key)){
            // If the hash exists but lacks a field, the matching local value is null.
            Map<String, Integer> map = hashOp.entries();
            this.count = map.get(COUNT_KEY_NAME);
            this.position = map.get(POSITION_KEY_NAME);
        }else{
            // putIfAbsent writes 0 only for fields not already present.
            hashOp.putIfAbsent(COUNT_KEY_NAME,count);
            hashOp.putIfAbsent(POSITION_KEY_NAME,position);
        }
        hashOp.expire(expire, TimeUnit.SECONDS);
    }

    public Integer addCount(){
        // HINCRBY is atomic on the server, so instances sharing a key each get a distinct count;
        // the local field takes the returned value.
        count = hashOp.increment(COUNT_KEY_NAME, 1L).intValue();
        hashOp.expire(expire, TimeUnit.SECONDS);
        return count;
    }

    public void setPosition(Integer position){
        hashOp.put(POSITION_KEY_NAME, position);
        hashOp.expire(expire, TimeUnit.SECONDS);
        this.position = position;
    }

    public void destroy(){
        // Only the Redis hash is removed; this instance keeps its last count and position.
        redisTemplate.delete(key);
    }


    public Integer getCount() {
        return count;
    }

    public Integer getPosition() {
        return position;
    }

    public static class IntegerRedisSerializer implements RedisSerializer<Integer>{
        @Override
        public byte[] serialize(Integer t) throws SerializationException {
            // Integers are stored as decimal text, e.g. 3 as "3", the form HINCRBY can increment
            // and parseInt reads back.
            return stringRedisSerializer.serialize(t.toString());
        }

        @Override
        public Integer deserialize(byte[] bytes) throws SerializationException {
            return Integer.parseInt(stringRedisSerializer.deserialize(bytes));
        }
    }
}
