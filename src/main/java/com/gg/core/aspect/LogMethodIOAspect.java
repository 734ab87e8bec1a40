/*
 * Wraps every method carrying LogMethodIO: it logs the signature and arguments, runs the method,
 * then logs the elapsed whole milliseconds and the returned value.
 */
package com.gg.core.aspect;

import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class LogMethodIOAspect {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 自定义的注解（切入点）
     */
    @Pointcut("@annotation(com.gg.core.annotation.LogMethodIO)")
    public void logPointCut() {
    }

    @Around("logPointCut()")
    public Object logMethodIO(ProceedingJoinPoint pjp) throws Throwable {
        logger.info("调用方法：{}，\n参数：{}", pjp.getSignature().toString(), Arrays.toString(pjp.getArgs()));

        long begin = System.nanoTime();

        // If the method throws, the exception propagates and neither the duration nor a return
        // value is logged.
        Object obj = pjp.proceed();

        long end = System.nanoTime();
        // Integer division truncates, so 1,999,999 ns logs as 1.
        long duration = (end - begin) / 1000000;

        logger.info("耗时：{}毫秒\r\n返回：{}", duration, obj);

        return obj;
    }
}
