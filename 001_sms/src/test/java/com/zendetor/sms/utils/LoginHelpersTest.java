/*
 * Spring test of the login helpers. It draws a slider captcha and checks its size and x tolerance,
 * round-trips a verify key's count and position through Redis, checks a signature against its own
 * text and other text, and maps device type codes.
 */
package com.zendetor.sms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendetor.sms.SmsSpringTest;
import com.zendetor.sms.modules.sso.constant.LoginParamContstant.DeviceTypeEnum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Slider captcha, Redis verify key, signer and device types.
 */
public class LoginHelpersTest extends SmsSpringTest {

    @Autowired
    @SuppressWarnings("rawtypes")
    private RedisTemplate redisTemplate;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Test
    public void slidePuzzleInsideTheBackgroundCheckedWithin2Px() throws Exception {
        SlideVerifyUtil.initImageBuff();
        Map<String, Object> code = SlideVerifyUtil.getSlideVerifyCode();

        BufferedImage background = png((String) code.get("sourceImg"));
        BufferedImage slider = png((String) code.get("tempImg"));
        int x = (Integer) code.get("x");
        int y = (Integer) code.get("y");
        assertEquals(286, background.getWidth());
        assertEquals(158, background.getHeight());
        assertTrue(x >= 0 && x + slider.getWidth() <= 286 && y >= 0 && y + slider.getHeight() <= 158);
        // An answer 2 below or 1.5 above the true x passes and one 2.5 above fails, so the
        // tolerance covers 2 pixels but not 2.5.
        assertTrue(SlideVerifyUtil.ValidXValue(x - 2, x) && SlideVerifyUtil.ValidXValue(x + 1.5, x));
        assertFalse(SlideVerifyUtil.ValidXValue(x + 2.5, x));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void verifyKeyKeptInRedisForTenMinutes() {
        // The nanoTime suffix gives a fresh key, so the count starts at 0.
        String key = "t" + System.nanoTime();
        VerifyKeyRedisUtil verifyKey = new VerifyKeyRedisUtil(key, redisTemplate);
        assertEquals(Integer.valueOf(0), verifyKey.getCount());
        assertEquals(Integer.valueOf(1), verifyKey.addCount());
        assertEquals(Integer.valueOf(2), verifyKey.addCount());
        verifyKey.setPosition(137);

        // A second object on the same key reads count 2 and position 137, so the state lives in
        // Redis, not in the object.
        VerifyKeyRedisUtil again = new VerifyKeyRedisUtil(key, redisTemplate);
        assertEquals(Integer.valueOf(2), again.getCount());
        assertEquals(Integer.valueOf(137), again.getPosition());
        // getExpire returns seconds, so a value from 590 to 600 means a ten-minute expiry, with
        // slack for the test's own run time.
        long ttl = stringRedisTemplate.getExpire("custom-sms:login:verifyKey:" + key);
        assertTrue(ttl > 590 && ttl <= 600);

        again.destroy();
        assertFalse(stringRedisTemplate.hasKey("custom-sms:login:verifyKey:" + key));
    }

    @Test
    public void signerAcceptsItsOwnSignatureOnly() {
        String signature = SignerUtils.createSigner("order-42");
        assertTrue(SignerUtils.verifySigner("order-42", signature));
        assertFalse(SignerUtils.verifySigner("order-43", signature));

        // main prints to System.out, so System.out is swapped for a buffer and restored in
        // finally, even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            SignerUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Matching a fresh createSigner("123456") works only because the same text always gives
        // the same signature.
        assertTrue(printed.toString().contains("sig:" + SignerUtils.createSigner("123456")));
    }

    @Test
    public void deviceTypeExplained() {
        assertEquals("bar枪", DeviceTypeEnum.getValue("1"));
        assertNull(DeviceTypeEnum.getValue("9"));
        assertNull(DeviceTypeEnum.getValue(null));
    }

    private static BufferedImage png(String dataUri) throws Exception {
        assertTrue(dataUri.startsWith("data:image/png;base64,"));
        // 22 is the length of the data:image/png;base64, prefix checked above.
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(dataUri.substring(22))));
    }
}
