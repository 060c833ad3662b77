package unnamed;

/**
 * No-op callbacks, so subclasses override only the ones they need.
 */
public class EmptyAnimatorListener   implements agh.a{

	@Override
	public void a(agh animation) {
		
	}

	@Override
	public void c(agh animation) {
		
	}

	@Override
	public void d(agh animation) {
		
	}

	@Override
	public void b(agh animation) {
		
	}

}
