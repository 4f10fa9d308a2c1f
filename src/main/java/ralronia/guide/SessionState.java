package ralronia.guide;

public final class SessionState {
}
