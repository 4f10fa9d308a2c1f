package ralronia.guide;

public final class GuideRecord {
}
