package VelreLia.Main;

/** The fix handler's name for RouteHelper: the same static members (arrival at the route target). */
final class RouteNavigator extends RouteHelper {
}
