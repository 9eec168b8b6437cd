(function () {
    var s = window.getSelection();
    if (s && s.rangeCount > 0 && !s.isCollapsed) {
        var t = s.toString();
        var a = document.createElement('a');
        a.id = t;
        var sp = document.createElement('span');
        sp.setAttribute('style', 'background-color: yellow; display: inline;');
        sp.textContent = t;
        a.appendChild(sp);
        var r = s.getRangeAt(0);
        r.deleteContents();
        r.insertNode(a);
        s.removeAllRanges();
    }
    var links = document.querySelectorAll('#demo a[id]');
    for (var i = 0; i < links.length; i++) {
        links[i].onclick = function () { JSInterface.postMessage(this.id); return false; };
    }
})();
