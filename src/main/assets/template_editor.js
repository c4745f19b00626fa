// Page editor script, injected into the page-edit view (widget.PageEditor): a tap on a widget
// hands it to the app (PE.onWebWidgetIdResult); the app hands the edited widget back
// (TE.setWidget), which is shown and saved as the page's draft (PE.onSaveDraftCallback).
var TE = (function () {
    var selected = null;
    function widgets() {
        return document.querySelectorAll('[data-widget]');
    }
    function bind() {
        var list = widgets();
        for (var i = 0; i < list.length; i++) {
            list[i].onclick = function () {
                selected = this;
                PE.onWebWidgetIdResult(this.getAttribute('data-widget'));
            };
        }
    }
    function find(widget) {
        var list = widgets();
        for (var i = 0; i < list.length; i++) {
            if (JSON.parse(list[i].getAttribute('data-widget')).eid == widget.eid) {
                return list[i];
            }
        }
        return selected;
    }
    bind();
    return {
        setEL: function (el) {
            selected = typeof el === 'string' ? document.querySelector(el) : el;
        },
        setWidget: function (widget) {
            var el = find(widget);
            if (el) {
                el.setAttribute('data-widget', JSON.stringify(widget));
            }
            var pageId = document.body.getAttribute('data-page-id');
            var xhr = new XMLHttpRequest();
            xhr.open('POST', '/mobile/page-edit/widget?page_id=' + encodeURIComponent(pageId));
            xhr.setRequestHeader('Content-Type', 'application/json');
            xhr.onload = function () {
                PE.onSaveDraftCallback(xhr.status == 200);
            };
            xhr.onerror = function () {
                PE.onSaveDraftCallback(false);
            };
            xhr.send(JSON.stringify(widget));
        }
    };
})();
