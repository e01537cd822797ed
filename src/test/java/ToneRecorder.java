/*
 * Counts every line request made through Java Sound and refuses each one, so tests can check that
 * a tone was asked for without playing it.
 */
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound device for the tests, registered in META-INF/services: it counts the lines that tones
 * ask Java Sound for, and plays nothing.
 */
public class ToneRecorder extends MixerProvider
{
	static final AtomicInteger requests = new AtomicInteger();
	/**
	 * Mixer.Info's constructor is protected, hence the empty subclass.
	 */
	private static final Mixer.Info info = new Mixer.Info("Tone recorder", "tests", "counts tones", "1") {};

	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[] { info };
	}

	public Mixer getMixer(Mixer.Info info)
	{
		return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Mixer.class },
			(proxy, method, arguments) -> {
				switch (method.getName())
				{
				case "getMixerInfo":
					return ToneRecorder.info;
				case "isLineSupported":
					// Claiming every line makes this mixer a match for any request.
					return true;
				case "getMaxLines":
					return AudioSystem.NOT_SPECIFIED;
				case "getLine":
					requests.incrementAndGet();
					// Counted before throwing, so a request that fails is still seen by the tests.
					throw new LineUnavailableException("the tests play no sound");
				default:
					throw new UnsupportedOperationException(method.getName());
				}
			});
	}
}
