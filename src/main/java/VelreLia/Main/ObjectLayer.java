package VelreLia.Main;

/** The command dispatcher's name for RouteHelper: the same static members (route navigation, adding points). */
final class ObjectLayer extends RouteHelper {
}
